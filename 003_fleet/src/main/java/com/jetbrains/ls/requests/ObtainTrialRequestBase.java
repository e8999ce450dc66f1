package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ObtainTrialResponseBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ObtainTrialRequestBase<Response extends ObtainTrialResponseBase> extends AbstractRequest<Response> {
  private String userId;
  private long buildDate = 0;
  private int version;
  private String edition;
  @Nullable
  private String ideLicenseId;

  public ObtainTrialRequestBase() {}

  public ObtainTrialRequestBase(long salt, @NotNull String productCode,
                                @NotNull String userId, @NotNull String machineId,
                                @NotNull String hostName, @NotNull String userName,
                                @NotNull String ideProductCode, @Nullable String edition,
                                int version, long buildDate,
                                @Nullable String ideLicenseId) {
    super(salt, productCode, machineId, hostName, userName, ideProductCode);
    this.userId = userId;
    this.buildDate = buildDate;
    this.version = version;
    this.edition = edition;
    this.ideLicenseId = ideLicenseId;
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

  @Nullable
  public String getIdeLicenseId() {
    return ideLicenseId;
  }

  public void setIdeLicenseId(@Nullable String ideLicenseId) {
    this.ideLicenseId = ideLicenseId;
  }
}
