/*
 * Data holder for one notice. NotificationNetImpl fills id, content and datetime from each JSON
 * row, the adapter shows datetime and content, and NotificationHelper compares id to avoid
 * repeats.
 */
package net.cyrabex.king.android.function.notification;

/**
 * 公告通知数据模型.
 *
 */
public final class NotificationItem {

	private String id;// 公告编号id;
	private String content;// 公告内容;
	private String datetime;// 发布日期;

	public NotificationItem() {

	}

	/**
	 * 返回内容的唯一id.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}
