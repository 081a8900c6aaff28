package net.cyrabex.king.android.function.clientmanager;

import java.io.Serializable;

/**
 * 会员实体.
 */
public final class ClientData implements Serializable
{

	/**
	 * 会员id.
	 */
	private String customerId;

	/**
	 * 会员姓名.
	 */
	private String name;

	/**
	 * 会员电话.
	 */
	private String phone;

	/**
	 * 会员邮箱.
	 */
	private String email;

	/**
	 * 会员卡号.
	 */
	private String cardNo;

	/**
	 * 会员生日.
	 */
	private String birthday;

	/**
	 * 会员创建时间.
	 */
	private String createTime;

	/**
	 * 会员更新时间.
	 */
	private String updateTime;

	/**
	 * Instances travel between screens as the Serializable "data" extra. The implicit
	 * serialVersionUID is derived from the class, so adding or removing a field changes it.
	 * enabled is a separate flag from active.
	 */
	private boolean enabled;

	/**
	 * 会员是否有效.
	 */
	private boolean active;

	/**
	 * 会员性别.
	 */
	private String gender;

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	/**
	 * Never returns null: a note that was never set reads as an empty string. The other getters
	 * return null in that case.
	 */
	public String getNote()
	{
		return note == null ? "" : note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	/**
	 * 会员备注.
	 */
	private String remark;

	/**
	 * 充值备注
	 */
	private String note;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public void setActive(boolean acti)
	{
		this.active = acti;
	}

	/**
	 * This value is sent as customer_id in trade list requests.
	 */
	public String getCustomerId()
	{
		return customerId;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Sets the customer id.
	 *
	 * @param customerId
	 *            the new customer id
	 */
	public void setCustomerId(String customerId)
	{
		this.customerId = customerId;
	}

	/**
	 * Gets the phone.
	 *
	 * @return the phone
	 */
	public String getPhone()
	{
		return phone;
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *            the new name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets the email.
	 *
	 * @return the email
	 */
	public String getEmail()
	{
		return email;
	}

	/**
	 * Sets the phone.
	 *
	 * @param phone
	 *            the new phone
	 */
	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	/**
	 * Gets the card no.
	 *
	 * @return the card no
	 */
	public String getCardNo()
	{
		return cardNo;
	}

	/**
	 * Sets the email.
	 *
	 * @param email
	 *            the new email
	 */
	public void setEmail(String email)
	{
		this.email = email;
	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Sets the card no.
	 *
	 * @param cardNo
	 *            the new card no
	 */
	public void setCardNo(String cardNo)
	{
		this.cardNo = cardNo;
	}

	/**
	 * Checks if is active.
	 *
	 * @return true, if is active
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Sets the birthday.
	 *
	 * @param birthday
	 *            the new birthday
	 */
	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	/**
	 * Gets the birthday.
	 *
	 * @return the birthday
	 */
	public String getBirthday()
	{
		return birthday;
	}

	/**
	 * Sets the create time.
	 *
	 * @param createTime
	 *            the new create time
	 */
	public void setCreateTime(String createTime)
	{
		// createTime, updateTime and remark can be set, but this class has no getters for them.
		this.createTime = createTime;
	}

	/**
	 * Sets the update time.
	 *
	 * @param updateTime
	 *            the new update time
	 */
	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}
}
