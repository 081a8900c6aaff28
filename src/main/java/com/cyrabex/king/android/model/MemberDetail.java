/*
 * Member record with id, name, card number, phone, remark and note, plus a selection flag that
 * starts false.
 */
package com.cyrabex.king.android.model;

public final class MemberDetail implements Entity
{
	private static final long serialVersionUID = 1L;
	private boolean selected;
	private String memberId;
	private String name;
	private String cardNo;
	private String phone;
	private String remark;
	private String note;

	/**
	 * Short form: the card number gets a fixed string, and remark and note become empty strings.
	 */
	public MemberDetail(String memberId, String name, String phone)
	{
		this.memberId = memberId;
		this.name = name;
		this.phone = phone;
		this.cardNo = "deflaut12312312313123";
		this.remark = "";
		this.note = "";
	}

	/**
	 * Full form copies all six values as given.
	 */
	public MemberDetail(String memberId, String name, String cardNo,
			String phone, String remark, String note)
	{
		this.memberId = memberId;
		this.name = name;
		this.cardNo = cardNo;
		this.phone = phone;
		this.remark = remark;
		this.note = note;
	}

	public final void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public final boolean isSelected()
	{
		return this.selected;
	}

	public final String getMemberId()
	{
		return this.memberId;
	}

	public final String getName()
	{
		return this.name;
	}

	@Override
	public final int compareTo(Object another)
	{
		return 0;
	}

	public final String getCardNo()
	{
		return this.cardNo;
	}

	public final String getPhone()
	{
		return this.phone;
	}

	public final String getNote()
	{
		return this.note;
	}

}
