package com.jetbrains.ls.requests;

import com.jetbrains.config.strings.StringCodec;
import com.jetbrains.ls.responses.ObtainFreeLicenseResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObtainFreeLicenseRequest extends AbstractRequest<ObtainFreeLicenseResponse> {

  public static final String ACTION_NAME = "obtainFreeLicense.action";
  public static final String TIPS_OPTION =
    ""
  ;
  public static final String PRODUCT_NEWS_OPTION =
    ""
  ;
  public static final String PRODUCT_AGREEMENT_ACCEPTED = "agreementAccepted";

  private String userId;
  private long buildDate = 0;
  private int version;
  private String edition;
  private List<String> checkedOptions = Collections.emptyList();

  public ObtainFreeLicenseRequest() {}

  public ObtainFreeLicenseRequest(long salt, @NotNull String userId,
                                  @NotNull String machineId, @NotNull String hostName, @NotNull String userName,
                                  String ideProductCode, @NotNull String productCode, @Nullable String edition,
                                  int version, long buildDate, @NotNull List<String> checkedOptions) {
    super(salt, productCode, machineId, hostName, userName, ideProductCode);
    this.userId = userId;
    this.buildDate = buildDate;
    this.version = version;
    this.edition = edition;
    this.checkedOptions = checkedOptions;
  }

  @Override
  public String getActionName() {
    return ACTION_NAME;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public long getBuildDate() {
    return buildDate;
  }

  public void setBuildDate(long buildDate) {
    this.buildDate = buildDate;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getEdition() {
    return edition;
  }

  public void setEdition(String edition) {
    this.edition = edition;
  }

  public String getCheckedOptions() {
    return String.join(",", checkedOptions);
  }

  public void setCheckedOptions(String checkedOptions) {
    this.checkedOptions = checkedOptions != null ?
      Arrays.asList(StringCodec.split(checkedOptions, 0x745e541d972aL ^ 0x27c83dabfaaL, ',')) : Collections.emptyList();
  }
}
