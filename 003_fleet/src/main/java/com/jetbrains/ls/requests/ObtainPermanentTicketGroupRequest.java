package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ObtainPermanentTicketGroupResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;

public class ObtainPermanentTicketGroupRequest extends AbstractObtainTicketRequest<ObtainPermanentTicketGroupResponse> {
  public static final String ACTION_NAME = "obtainPermanentTicketGroup.action";

  private String email;
  private String activationCode;
  private Collection<ProductSelector> productSelectors;

  public ObtainPermanentTicketGroupRequest() {
  }

  public ObtainPermanentTicketGroupRequest(long salt,
                                           Collection<ProductSelector> productSelectors,
                                           String machineId, String hostName, String userName, String ideProductCode,
                                           String email, String activationCode) {
    super(salt, joinProductFamilyIds(productSelectors), machineId, hostName, userName, ideProductCode, 0, 0, false);
    this.email = email;
    this.activationCode = activationCode;
    this.productSelectors = productSelectors;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getActivationCode() {
    return activationCode;
  }

  public void setActivationCode(String activationCode) {
    this.activationCode = activationCode;
  }

  public String getProductSelectors() {
    if (productSelectors == null) return null;
    final StringBuilder sb = new StringBuilder();
    for (ProductSelector ps : productSelectors) {
      if (sb.length() > 0) sb.append(",");
      sb.append(ps.toString());
    }
    return sb.toString();
  }

  public void setProductSelectors(String productSelectors) {
    Collection<ProductSelector> selectors = new ArrayList<ProductSelector>();
    if (productSelectors != null) {
      final StringTokenizer tokens = new StringTokenizer(productSelectors, ",", false);
      while (tokens.hasMoreTokens()) {
        final String token = tokens.nextToken().trim();
        final ProductSelector selector = ProductSelector.fromString(token, 0);
        if (selector != null) selectors.add(selector);
      }
    }
    this.productSelectors = selectors.isEmpty() ? null : selectors;
  }

  @NotNull
  public Collection<ProductSelector> getAllProductSelectors() {
    return productSelectors != null ? productSelectors : Collections.<ProductSelector>emptyList();
  }

  @Override
  public String getActionName() {
    return ACTION_NAME;
  }

  private static String joinProductFamilyIds(Collection<ProductSelector> productSelectors) {
    if (productSelectors.isEmpty()) return null;
    final StringBuilder sb = new StringBuilder();
    for (ProductSelector ps : productSelectors) {
      if (sb.length() > 0) sb.append(",");
      sb.append(ps.getProductFamilyId());
    }
    return sb.toString();
  }

  public static final class ProductSelector {
    public final String productFamilyId;
    public final int    version;
    public final int    buildDate;
    public final String edition;

    public ProductSelector(String productFamilyId, int version, int buildDate, String edition) {
      this.productFamilyId = productFamilyId;
      this.version = version;
      this.buildDate = buildDate;
      this.edition = edition == null || edition.length() == 0 || "null".equalsIgnoreCase(edition) ? null : edition;
    }

    public String getProductFamilyId() {
      return productFamilyId;
    }

    public int getVersion() {
      return version;
    }

    public int getBuildDate() {
      return buildDate;
    }

    public String getEdition() {
      return edition;
    }

    @Override
    public String toString() {
      return "{" + productFamilyId + "|" + version + "|" + buildDate + "|" + edition + "}";
    }

    public static ProductSelector fromString(String str, int index) {
      if (index >= str.length()) return null;
      if (str.charAt(index) != '{') return null;
      index++;

      final int vStart = index;
      final int vEnd = str.indexOf('|', vStart);
      if (vEnd < 0) return null;
      final String sProductFamilyId = str.substring(vStart, vEnd).trim();
      index = vEnd + 1;

      final int iStart = index;
      final int iEnd = str.indexOf('|', iStart);
      if (iEnd < 0) return null;
      final String sVersion = str.substring(iStart, iEnd).trim();
      index = iEnd + 1;

      final int dStart = index;
      final int dEnd = str.indexOf('|', dStart);
      if (dEnd < 0) return null;
      final String sBuildDate = str.substring(dStart, dEnd).trim();
      index = dEnd + 1;

      final int eStart = index;
      final int eEnd = str.indexOf('}', eStart);
      if (eEnd < 0) return null;
      final String sEdition = str.substring(eStart, eEnd).trim();

      try {
        final int version = Integer.parseInt(sVersion);
        final int buildDate = Integer.parseInt(sBuildDate);
        return new ProductSelector(sProductFamilyId, version, buildDate, sEdition);
      } catch (NumberFormatException nf) {
        return null;
      }
    }
  }
}
