/*
 * Plain holder for one chat message: side flag, time text and content.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

class ChatMsg {

	boolean	b_isComMsg;
	String	s_time;
	String	s_content;

}
