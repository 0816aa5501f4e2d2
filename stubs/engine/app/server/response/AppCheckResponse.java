package engine.app.server.response;

import engine.app.rest.response.DataResponse;

/**
 * Stand-in for the engine library's AppCheckResponse, the reply of the update check that
 * DownLoadAppDetails receives: the same encrypted {"data": hex} body as DataResponse.
 */
public class AppCheckResponse extends DataResponse {
}
