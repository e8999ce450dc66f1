package fleet.frontend.code.extract

import fleet.protocol.code.extract.RefactoringResultCandidate

/**
 * The error of each candidate, or null for a candidate that does more than show an error: [errorsFromResponses] of
 * this list.
 */
fun List<RefactoringResultCandidate>.errorsFromResponses(): List<String?> = errorsFromResponses(this)
