// Stand-in for the AI platform's code model encoder; see TiktokenEncoder for how it counts.
package ai.grazie.nlp.encoder.starcoder

import ai.grazie.nlp.encoder.TiktokenEncoder
import ai.grazie.utils.mpp.DataLoader

class StarCoderTextEncoder private constructor() : TiktokenEncoder() {
  companion object {
    fun load(loader: DataLoader): StarCoderTextEncoder = StarCoderTextEncoder()
  }
}
