package fleet.plugins.aiCompletion.java

import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder

import fleet.aiCompletion.frontend.jet.StarCoderLoader

// Loads the StarCoder text encoder used by the Kotlin completion provider
internal class AiCompletionJetKotlinProviderEncoderClosure : suspend () -> StarCoderTextEncoder {
  /**
   * Each call loads a fresh encoder from StarCoderLoader; nothing here caches the result between
   * calls.
   */
  override suspend fun invoke(): StarCoderTextEncoder = StarCoderTextEncoder.load(StarCoderLoader)
}
