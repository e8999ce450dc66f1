// Stand-in for the AI platform's chat model encoder; see TiktokenEncoder for how it counts.
package ai.grazie.nlp.encoder.tiktoken.cl100k

import ai.grazie.nlp.encoder.TiktokenEncoder
import ai.grazie.utils.mpp.DataLoader

class TiktokenCL100KBaseEncoder private constructor() : TiktokenEncoder() {
  companion object {
    fun load(loader: DataLoader): TiktokenCL100KBaseEncoder = TiktokenCL100KBaseEncoder()
  }
}
