/*
 * Fallback agent used when no channel class is configured: it reports the id dev, answers login
 * with an error-bearing LoginData, ignores charge and purchase, and turns the back key into an
 * exit request.
 */
package com.pellalix.channelagent;

final class DefaultChannel extends Accessor {


    public String AgentId() {
        return "dev";
    }

    @Override
    public void Init() { }


    public void Login() {
        LoginData userData = new LoginData();
        userData.SetError(null);
        userData.SetError("No channel implementation");
        userData.AddCustomMap("Token2", " DefaultChannel Token2");
        userData.AddCustomMap("AccountType", " DefaultChannel AccountType");
        userData.AddCustomMap("FcmFlag", " DefaultChannel FcmFlag");
        userData.AddCustomMap("CurrencyType", "0");

        // The listener gets this asynchronously on LoginCallBack's thread.
        LoginCallBack(userData);


    }

    public void Logout() { }

    public void OnUserInfoGet(UserInfo userInfo) {

    }

    public void Charge(String itemId, String itemName, int price) {

    }


    public void Mai(MaiRequest orderData) {

    }

    public void FacebookActive(String s) {
    }

    @Override
    public boolean onExitPressed() {
        doExit();
        // Returning false lets the back key also reach the superclass.
        return false;
    }
}
