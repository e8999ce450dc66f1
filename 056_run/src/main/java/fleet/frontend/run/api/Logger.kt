package fleet.frontend.run.api

import fleet.frontend.run.impl.RunPlugin
import fleet.util.logging.logger

internal val logger by lazy { logger<RunPlugin>() }
