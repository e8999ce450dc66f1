/*
 * A document markup entity type that holds the FUS validation error and warning intervals.
 */
package fleet.reporting.fus.ui

import fleet.frontend.document.DocumentMarkupEntity

interface FusValidationMarkup : DocumentMarkupEntity
