package cn.brariria.fanda.bean;

/**
 * The account the server hands back on login (its "data" object).
 */
public class User {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
