package fleet.frontend.code.formatter.api

import fleet.util.logging.KLogger

val reformatLogger: KLogger by lazy(FormatterReformatLoggerClosure2)
