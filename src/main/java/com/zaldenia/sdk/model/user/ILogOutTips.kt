/*
 * Callback that LogOutTips uses to pass its three button actions back to its caller.
 */
package com.zaldenia.sdk.model.user

interface ILogOutTips {
    fun dialogBind()
    fun dialogLogOut()
    fun closeLogOut()
}
