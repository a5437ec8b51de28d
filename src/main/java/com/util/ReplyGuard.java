package com.util;

/**
 * Tells a list screen's replies apart when its total query and its page queries come back under
 * one label and the screen reads them by its mode flag: a request built for a query that a newer
 * one replaced is not sent, and a reply still awaited for a replaced query is dropped when it
 * comes, so the flag always names the request a reply answers. Used on the main thread only.
 */
public class ReplyGuard {
	private int m_s32ReqSerial;         // 当前查询的序号，每次新查询递增
	private int m_s32StaleReplies;      // 需要丢弃的旧查询回复数
	private boolean m_bReplyPending;    // 当前查询已发出请求，尚未收到回复

	/** A new query (its total) starts; the reply still awaited for the one it replaces will be dropped. Returns its serial. */
	public int newQuery() {
		if (m_bReplyPending) {
			m_s32StaleReplies++;
			m_bReplyPending = false;
		}
		return ++m_s32ReqSerial;
	}

	/** The serial of the query in force, for a further page of it or a reply to it. */
	public int serial() {
		return m_s32ReqSerial;
	}

	/** Whether what was built or parsed for the query of this serial still belongs to the query in force. */
	public boolean isCurrent(int s32Serial) {
		return s32Serial == m_s32ReqSerial;
	}

	/** Whether the request built for this serial is to be sent; if so its reply is awaited. */
	public boolean beforeSend(int s32Serial) {
		if (!isCurrent(s32Serial)) {
			return false;
		}
		m_bReplyPending = true;
		return true;
	}

	/** A reply came: false when it answers a replaced query and is to be dropped. */
	public boolean onReply() {
		if (m_s32StaleReplies > 0) {
			m_s32StaleReplies--;
			return false;
		}
		m_bReplyPending = false;
		return true;
	}

	/** The screen's handler is registered again: replies sent while it was away never come, so none is awaited. */
	public void reset() {
		m_bReplyPending = false;
		m_s32StaleReplies = 0;
	}
}
