/*
 * Payment request as the game fills it in; ZSChannel.pay takes it directly, and the tests pass it
 * through ZSPay.transformationChannelPayinfo before ZSPay.pay.
 */
package com.solratec.opencore;

import java.math.BigDecimal;

/**
 * 游戏的支付请求
 */
public class ZSPayInfo {
	/**
	 * Keeps the scale it was built with; the tests use 6.00.
	 */
	private BigDecimal amount;
	private String desc;
	private String extData;
	private String name;
	private String notifyUrl;
	/**
	 * The game's own order number; the example makes it unique per call from the current time.
	 */
	private String orderNO;
	private String productId;
	private int quantity;
	/**
	 * Payment type code; the tests pass values such as alipay, web and none.
	 */
	private String typeCode;

	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getExtData() { return extData; }
	public void setExtData(String extData) { this.extData = extData; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNotifyUrl() { return notifyUrl; }
	public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
	public String getOrderNO() { return orderNO; }
	public void setOrderNO(String orderNO) { this.orderNO = orderNO; }
	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public int getQuantity() { return quantity; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public String getTypeCode() { return typeCode; }
	public void setTypeCode(String typeCode) { this.typeCode = typeCode; }
}
