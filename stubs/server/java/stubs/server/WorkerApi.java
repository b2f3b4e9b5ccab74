/*
 * Stand-in backend (stubs/server), not part of the app: placeholder, filled in next.
 */
package stubs.server;

class WorkerApi implements StandInBackend.Api {
    private final StandInBackend mBackend;

    WorkerApi(StandInBackend backend) {
        mBackend = backend;
    }

    void register() {
    }

    @Override
    public Object answer(String path, StandInBackend.Call call) throws StandInBackend.ApiError {
        throw new StandInBackend.ApiError(500, "unknown path " + path);
    }
}
