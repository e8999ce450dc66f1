/*
 * One-method interface whose implementations decide how a CompletionOptions value is created.
 */
package fleet.frontend.code.completion

import fleet.protocol.code.completion.CompletionOptions

internal interface CompletionOptionsFactory {
  fun createOptions(): CompletionOptions
}
