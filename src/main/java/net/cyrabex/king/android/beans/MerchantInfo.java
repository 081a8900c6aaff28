/*
 * Holds a merchant's shop profile, covering contact, location, images, hours, intro, notice and a
 * list of link maps, and it can be serialized. Most getters turn both a null field and the literal
 * text "null" into an empty string, so callers can show or concatenate the values without null
 * checks. getPrivilege and getLinks return the stored value as it is. Setters store exactly what
 * they receive, so the cleanup happens only on read, and toString prints the raw fields.
 */
package net.cyrabex.king.android.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MerchantInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization. Changing it makes objects serialized under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	 private String userid;

	 private String cellnum;

	 private String province;

	 private String city;

	 private String address;

	 private String keyword;

	 private String notice;

	 private String outno;

	 /**
	  * Each image has two fields, a URL and a path, and each field has its own getter and setter.
	  */
	 private String backgroundURL, bgPath;

	 private String headURL, headPath;

	 private String shopHours;

	 private String shopIntro;

	 private String status;

	 private String createTime;

	 private String updateTime;

	 private String longitude;

	 private String latitude;

	 private String privilege;

	 /**
	  * Each entry is a map of string keys to string values. The setter stores the same list
	  * reference it receives and the getter returns it, without copying.
	  */
	 private List<Map<String, String>> links;

	public String getAddress() {
		// Example: an address of null or "null" gives "", and "Main St" comes back unchanged. The
		// comparison is case-sensitive, so "NULL" is returned as it is.
		return address != null && !address.equals("null") ? address : "";
	}

	public String getBackgroundURL() {
		return backgroundURL != null && !backgroundURL.equals("null") ? backgroundURL : "";
	}

	public String getBgPath() {
		return bgPath != null && !bgPath.equals("null") ? bgPath : "";
	}

	public String getCellnum() {
		return cellnum != null && !cellnum.equals("null") ? cellnum : "";
	}

	public String getCity() {
		return city != null && !city.equals("null") ? city : "";
	}

	public String getCreateTime() {
		return createTime != null && !createTime.equals("null") ? createTime : "";
	}

	public String getHeadPath() {
		return headPath != null && !headPath.equals("null") ? headPath : "";
	}

	public String getHeadURL() {
		return headURL != null && !headURL.equals("null") ? headURL : "";
	}

	public String getKeyword() {
		return keyword != null && !keyword.equals("null") ? keyword : "";
	}

	public String getLatitude() {
		return latitude != null && !latitude.equals("null") ? latitude : "";
	}

	public List<Map<String, String>> getLinks() {
		// Returns null when setLinks was never called.
		return links;
	}

	public String getLongitude() {
		return longitude != null && !longitude.equals("null") ? longitude : "";
	}

	public String getNotice() {
		return notice != null && !notice.equals("null") ? notice : "";
	}

	public String getOutno() {
		return outno != null && !outno.equals("null") ? outno : "";
	}

	public String getPrivilege() {
		// Unlike the other string getters, this one is not normalized, so it can return null or
		// the text "null".
		return privilege;
	}

	public String getProvince() {
		return province != null && !province.equals("null") ? province : "";
	}

	public String getShopHours() {
		return shopHours != null && !shopHours.equals("null") ? shopHours : "";
	}

	public String getShopIntro() {
		return shopIntro != null && !shopIntro.equals("null") ? shopIntro : "";
	}

	public String getStatus() {
		return status != null && !status.equals("null") ? status : "";
	}

	public String getUpdateTime() {
		return updateTime != null && !updateTime.equals("null") ? updateTime : "";
	}

	public String getUserid() {
		return userid != null && !userid.equals("null") ? userid : "";
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBackgroundURL(String background) {
		this.backgroundURL = background;
	}

	public void setBgPath(String bgPath) {
		this.bgPath = bgPath;
	}

	public void setCellnum(String cellnum) {
		this.cellnum = cellnum;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public void setHeadURL(String head) {
		this.headURL = head;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLinks(List<Map<String, String>> links) {
		this.links = links;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setOutno(String outno) {
		this.outno = outno;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setShopHours(String shopHours) {
		this.shopHours = shopHours;
	}

	public void setShopIntro(String shopIntro) {
		this.shopIntro = shopIntro;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdateTime(String updatetime) {
		this.updateTime = updatetime;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		// Reads the fields directly, not through the getters, so unset values show as null here
		// even though the getters would give empty strings.
		return "MerchantInfo [userid=" + userid + ", cellnum=" + cellnum
				+ ", province=" + province + ", city=" + city + ", address="
				+ address + ", keyword=" + keyword + ", notice=" + notice
				+ ", outno=" + outno + ", backgroundURL=" + backgroundURL
				+ ", bgPath=" + bgPath + ", headURL=" + headURL + ", headPath="
				+ headPath + ", shopHours=" + shopHours + ", shopIntro="
				+ shopIntro + ", status=" + status + ", createTime="
				+ createTime + ", updateTime=" + updateTime + ", longitude="
				+ longitude + ", latitude=" + latitude + ", privilege="
				+ privilege + ", links=" + links + "]";
	}
}
