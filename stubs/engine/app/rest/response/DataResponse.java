package engine.app.rest.response;

/**
 * Stand-in for the engine library's DataResponse: the server's reply, {"data": hex of the
 * encrypted reply JSON}.
 */
public class DataResponse {
    private String data;

    public String getData() {
        return data;
    }
}
