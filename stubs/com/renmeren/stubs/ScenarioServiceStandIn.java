package com.renmeren.stubs;

import com.renmeren.rosequeue.IScenarioService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's scenario service, com.renmeren.rosequeue/.service.ScenarioService
 * (IScenarioService). It records the calls it gets; members that the app never calls throw.
 */
public class ScenarioServiceStandIn extends IScenarioService.Stub {
    /** Every call as "name arg1 arg2 ...", in order. */
    public final List<String> mCalls = new ArrayList<>();

    @Override
    public synchronized void getMoveInApp(String site, String type, String status) {
        mCalls.add("getMoveInApp " + site + " " + type + " " + status);
    }

    @Override
    public String getSearchApi(String site, String type, String methodType, int siq, int idx) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public String getTempApi(String site, String type, String methodType) {
        throw new UnsupportedOperationException("not called by the app");
    }
}
