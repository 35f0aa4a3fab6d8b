/*
 * Quartz background job that asks PortalAdministrationService to rotate the registration key once
 * a month.
 */
package com.torneno.publicportal.service;

import com.torneno.quartz.BackgroundJob;

import java.util.Random;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;

public class RotateKeyJob implements BackgroundJob {

  private static final Logger LOG = Logger.getLogger(RotateKeyJob.class);
  private static final Random random = new Random();

  @Autowired
  private PortalAdministrationService portalAdministrationService;

  public RotateKeyJob() {}

  public RotateKeyJob(
      PortalAdministrationService portalAdministrationService) {
    this.portalAdministrationService = portalAdministrationService;
  }


  @Override
  public String getCronExpression() {
    // Fields are second, minute, hour, day of month, month, day of week; capping the day at 28
    // means it exists in February too. Each call picks a new day.
    String chronExpression =
        String.format("0 0 0 %d * ?", random.nextInt(28) + 1); // midnight on a random day (1-28)
    // of every month
    LOG.info(
        String.format("Schedule for rotating auth key is (%s)", chronExpression));
    return chronExpression;
  }

  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    LOG.info("Starting process to rotate auth key");
    portalAdministrationService.rotateRegistrationKey();
  }
}
