/* Stand-in for the River SDK core's PurchaseDAO (outside code): the purchase store a PurchaseRequest is made with. */
package com.lanrato.riversdk.core.purchase.dao;

public class PurchaseDAO {
}
