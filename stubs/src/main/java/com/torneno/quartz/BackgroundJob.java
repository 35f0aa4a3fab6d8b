// Stand-in for the host platform's scheduled job: a Quartz job with its cron schedule.
package com.torneno.quartz;

import org.quartz.Job;

public interface BackgroundJob extends Job {
  String getCronExpression();
}
