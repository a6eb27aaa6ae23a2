package com.syvotec.wozhuan3;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.CoreServiceStarter;

@TargetApi(21)
@RequiresApi(api = 21)
public class LanrenJobService extends JobService {
    /**
     * The "type" extra chooses the service to start. A missing or unknown type starts nothing.
     * Returning true marks the job as still running until jobFinished is called.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        String type = extras.getString("type");
        AppLogger.log("job scheduler called start..." + type);
        if (type != null) {
            if (type.equals("short")) {
                CoreServiceStarter.startCoreServices(getApplicationContext());
            } else if (type.equals("long")) {
                CoreServiceStarter.startStatService(getApplicationContext());
            } else if (type.equals("custom")) {
                CoreServiceStarter.startRetryService(getApplicationContext());
            }
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
