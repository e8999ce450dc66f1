package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ObtainTrialDryRunResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObtainTrialDryRunRequest extends ObtainTrialRequestBase<ObtainTrialDryRunResponse> {

  public static final String ACTION_NAME = "obtainTrialDryRun.action";
  @Override
  public String getActionName() {
    return ACTION_NAME;
  }

  public ObtainTrialDryRunRequest() {}

  public ObtainTrialDryRunRequest(long salt, @NotNull String productCode,
                                  @NotNull String userId, @NotNull String machineId,
                                  @NotNull String hostName, @NotNull String userName,
                                  @NotNull String ideProductCode, @Nullable String edition,
                                  int version, long buildDate,
                                  @Nullable String ideLicenseId) {
    super(salt, productCode, userId, machineId, hostName, userName,
          ideProductCode, edition, version, buildDate, ideLicenseId);
  }
}
