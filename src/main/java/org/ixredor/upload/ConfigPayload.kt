package org.ixredor.upload

/**
 * The remote config that a response's x-kpsdk-fc carries.
 */
class ConfigPayload
