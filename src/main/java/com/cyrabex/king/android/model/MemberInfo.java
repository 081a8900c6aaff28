/*
 * Member summary whose id, name, phone and birthday are all filled through setters after
 * construction.
 */
package com.cyrabex.king.android.model;

public final class MemberInfo implements Entity
{
	private static final long serialVersionUID = 1L;
	private String memberId;
	private String name;
	private String phone;
	private String birthday;

	public final String getName()
	{
		return this.name;
	}

	public final void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}

	public final String getPhone()
	{
		return this.phone;
	}

	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final String getBirthday()
	{
		return this.birthday;
	}
	
	public final void setPhone(String phone)
	{
		this.phone = phone;
	}

	@Override
	public final int compareTo(Object another)
	{
		return 0;
	}

	public final void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

}
