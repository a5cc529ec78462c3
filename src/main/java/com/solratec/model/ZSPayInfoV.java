/*
 * Order request sent to the server, built from a game's payment request plus app, channel and
 * signing fields. Gson writes every field, so fields that have only a setter here still reach the
 * JSON.
 */
package com.solratec.model;

import java.math.BigDecimal;

/**
 * 下单请求：Gson 以字段名为键写出整个对象
 */
public class ZSPayInfoV {
	/**
	 * BigDecimal keeps its scale: with an amount built from "6.00" the tests expect the JSON to
	 * read "amount":6.00, not 6.
	 */
	private BigDecimal amount;
	private String appId;
	private String appVersion;
	private String channelSubCode;
	/**
	 * Comma-separated payment codes; the pay-ways test expects
	 * "alipay,yunshanfu,chinaums,jdpay,douyinpay" when its five recharge plug-ins are registered.
	 */
	private String componentTypeCodes;
	private String desc;
	/**
	 * This class has no setter for it, so a new object holds 0.
	 */
	private int device;
	private String extData;
	private String extInfo;
	/**
	 * The channel-pay test expects "isPloy":1 in the order request.
	 */
	private int isPloy;
	private String name;
	private String notifyUrl;
	private String openId;
	private String orderNO;
	private int platformType;
	private String productId;
	private int quantity;
	private String typeCode;
	/**
	 * The tests expect sign, signType and version as the last three JSON keys after typeCode,
	 * matching this declaration order, so moving fields changes the request body text.
	 */
	private String sign;
	private String signType;
	private String version;

	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public String getAppId() { return appId; }
	public void setAppId(String appId) { this.appId = appId; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public void setChannelSubCode(String channelSubCode) { this.channelSubCode = channelSubCode; }
	public String getComponentTypeCodes() { return componentTypeCodes; }
	public void setComponentTypeCodes(String componentTypeCodes) { this.componentTypeCodes = componentTypeCodes; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public int getDevice() { return device; }
	public String getExtData() { return extData; }
	public void setExtData(String extData) { this.extData = extData; }
	public String getExtInfo() { return extInfo; }
	public void setExtInfo(String extInfo) { this.extInfo = extInfo; }
	public int getIsPloy() { return isPloy; }
	public void setIsPloy(int isPloy) { this.isPloy = isPloy; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNotifyUrl() { return notifyUrl; }
	public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
	public void setOpenId(String openId) { this.openId = openId; }
	public String getOrderNO() { return orderNO; }
	public void setOrderNO(String orderNO) { this.orderNO = orderNO; }
	public int getPlatformType() { return platformType; }
	public void setPlatformType(int platformType) { this.platformType = platformType; }
	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public int getQuantity() { return quantity; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public String getTypeCode() { return typeCode; }
	public void setTypeCode(String typeCode) { this.typeCode = typeCode; }
	public void setSign(String sign) { this.sign = sign; }
	public void setSignType(String signType) { this.signType = signType; }
	public void setVersion(String version) { this.version = version; }
}
