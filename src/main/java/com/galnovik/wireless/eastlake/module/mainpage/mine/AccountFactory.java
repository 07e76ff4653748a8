/*
 * Maps account view index 0, 1 or 2 to its IAccount; any other index gives null.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

class AccountFactory {
	public static IAccount createView(int i_index, AccountActivity activity) {  
		return i_index == 0 ? new Register(activity)   
		: i_index == 1 ? new PasswordRecovery(activity)   
		: i_index == 2 ? new PasswordModification(activity)  
		: null;   
	}
}
