/*
 * Holds an account's name and token, exposed through getters only.
 */
package app.account;

/**
 * 描述：账号实体信息
 */
public class AccountInfo {

    private String name;
    private String token;

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
