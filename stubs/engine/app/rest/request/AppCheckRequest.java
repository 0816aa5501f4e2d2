package engine.app.rest.request;

/**
 * Stand-in for the engine library's AppCheckRequest: the update-check body, {"data": hex of the
 * encrypted request JSON}.
 */
public class AppCheckRequest {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
