/*
 * Joins the config's formatted protocol, domain, ":port" only when the port is positive, and the
 * path; a port of 0 adds nothing.
 */
package org.ixredor.upload;

import io.norvomex.sdk.config.Config;

public abstract class UrlBuilder {
  public static String buildUrl(Config config, String path) {
    String domain = config.getDomain();
    int port = config.getPort();
    return config.getFormattedProtocol() + domain + (port > 0 ? ":" + port : "") + path;
  }
}
