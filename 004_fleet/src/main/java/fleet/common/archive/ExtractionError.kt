package fleet.common.archive

import fleet.api.ExtractFailure

/**
 * The failure of an extraction, as the exception a failed [kotlin.Result] carries.
 */
class ExtractionError(val extractFailure: ExtractFailure) : Exception(extractFailure.toString())
