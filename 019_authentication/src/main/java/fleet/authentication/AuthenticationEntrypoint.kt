/*
 * Declares a file-private logger, created lazily and tagged with AuthHelper.
 */
package fleet.authentication

import fleet.util.logging.KLogger
import fleet.util.logging.logger

private val logger: KLogger by lazy { logger<AuthHelper>() }
