package com.jetbrains.ls.requests;

import com.jetbrains.config.strings.StringCodec;
import com.jetbrains.ls.responses.ObtainTrialResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObtainTrialRequest extends ObtainTrialRequestBase<ObtainTrialResponse> {

  public static final String ACTION_NAME =
    "obtainTrial.action";
  public static final String TIPS_OPTION =
    ""
    ;
  public static final String PRODUCT_NEWS_OPTION =
    ""
    ;

  private List<String> checkedOptions = Collections.emptyList();

  @Override
  public String getActionName() {
    return ACTION_NAME;
  }

  public ObtainTrialRequest() {
  }

  public ObtainTrialRequest(long salt, @NotNull String productCode,
                            @NotNull String userId,
                            @NotNull String machineId, @NotNull String hostName, @NotNull String userName,
                            @NotNull String ideProductCode, @Nullable String edition,
                            int version, long buildDate,
                            @NotNull
                            List<String> checkedOptions,
                            @Nullable String ideLicenseId) {
    super(salt, productCode, userId, machineId, hostName, userName,
          ideProductCode, edition, version, buildDate, ideLicenseId);
    this.checkedOptions = checkedOptions;
  }

  public String getCheckedOptions() {
    return String.join(",", checkedOptions);
  }

  public void setCheckedOptions(String checkedOptions) {
    this.checkedOptions = checkedOptions != null ?
      Arrays.asList(StringCodec.split(checkedOptions,
                                      0x59caec6a48a0L ^ 0x2fe83bad6020L,
                                      ',')) : Collections.emptyList();
  }

  public String getCheckedOption() {
    return getCheckedOptions();
  }

  public void setCheckedOption(String checkedOption) {
    setCheckedOptions(checkedOption);
  }
}
