/*
 * Adapts six context-collection strategies from the Grazie completion library to one file in
 * Fleet, so callers pass only the file address and the languages to query. Each wrapper shares its
 * library function's name and overloads it with a shorter parameter list. From the address's host
 * it builds the workspace, document and file-system providers, and the file-system ones are rooted
 * at the root of the address's path. The language provider, and the editor activity provider where
 * it is passed, are shared objects. Every result is a strategy keyed by ProtocolPath.
 */
package fleet.aiCompletion.frontend.code

import ai.grazie.code.features.common.completion.context.extractor.RAGSettings
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.directoryStrategy
import ai.grazie.code.features.common.completion.context.strategy.fullLineRagStrategy
import ai.grazie.code.features.common.completion.context.strategy.intersectionOverUnionStrategy
import ai.grazie.code.features.common.completion.context.strategy.pathDistanceStrategy
import ai.grazie.code.features.common.completion.context.strategy.recentFilesSnippetsStrategy
import ai.grazie.code.features.common.completion.context.strategy.tfidfStrategy
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.model.nlp.encoder.TextEncoder
import fleet.ai.frontend.providers.FleetEditorActivityProvider
import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.api.FileAddress
import fleet.api.ProtocolPath

/**
 * This is the only wrapper that takes a TextEncoder, and it always uses default RAGSettings().
 * Apart from recentFilesSnippetsStrategy, it is the only one that also passes the editor activity
 * provider.
 */
public fun fullLineRagStrategy(
  address: FileAddress,
  queriedLanguages: LanguageSet,
  textEncoder: TextEncoder,
): ContextCollectionStrategy<ProtocolPath> =
  fullLineRagStrategy(
    RAGSettings(),
    queriedLanguages,
    FleetLocalLanguageProvider,
    FleetFileSystemProvider.Select(address.hostId, address.path.root),
    FleetFileSystemProvider.Read(address.hostId, address.path.root),
    FleetLocalWorkspaceProvider(address.hostId),
    FleetEditorActivityProvider,
    FleetLocalDocumentProvider(address.hostId),
    textEncoder,
  )

/**
 * directoryStrategy, pathDistanceStrategy, intersectionOverUnionStrategy and tfidfStrategy pass
 * the same six arguments in the same order; only the library function they call differs. The
 * arguments are positional, so their order must match the library function's parameters.
 */
public fun directoryStrategy(
  address: FileAddress,
  queriedLanguages: LanguageSet,
): ContextCollectionStrategy<ProtocolPath> =
  directoryStrategy(
    queriedLanguages,
    FleetLocalLanguageProvider,
    FleetFileSystemProvider.Select(address.hostId, address.path.root),
    FleetFileSystemProvider.Read(address.hostId, address.path.root),
    FleetLocalWorkspaceProvider(address.hostId),
    FleetLocalDocumentProvider(address.hostId),
  )

public fun pathDistanceStrategy(
  address: FileAddress,
  queriedLanguages: LanguageSet,
): ContextCollectionStrategy<ProtocolPath> =
  pathDistanceStrategy(
    queriedLanguages,
    FleetLocalLanguageProvider,
    FleetFileSystemProvider.Select(address.hostId, address.path.root),
    FleetFileSystemProvider.Read(address.hostId, address.path.root),
    FleetLocalWorkspaceProvider(address.hostId),
    FleetLocalDocumentProvider(address.hostId),
  )

/**
 * Unlike the other wrappers, this one passes no file selector, only a reader, and puts the reader
 * last, after the editor activity and document providers.
 */
public fun recentFilesSnippetsStrategy(
  address: FileAddress,
  queriedLanguages: LanguageSet,
): ContextCollectionStrategy<ProtocolPath> =
  recentFilesSnippetsStrategy(
    queriedLanguages,
    FleetLocalLanguageProvider,
    FleetLocalWorkspaceProvider(address.hostId),
    FleetEditorActivityProvider,
    FleetLocalDocumentProvider(address.hostId),
    FleetFileSystemProvider.Read(address.hostId, address.path.root),
  )

public fun intersectionOverUnionStrategy(
  address: FileAddress,
  queriedLanguages: LanguageSet,
): ContextCollectionStrategy<ProtocolPath> =
  intersectionOverUnionStrategy(
    queriedLanguages,
    FleetLocalLanguageProvider,
    FleetFileSystemProvider.Select(address.hostId, address.path.root),
    FleetFileSystemProvider.Read(address.hostId, address.path.root),
    FleetLocalWorkspaceProvider(address.hostId),
    FleetLocalDocumentProvider(address.hostId),
  )

/**
 * Nothing is kept by these wrappers between calls. Every call builds its provider arguments again
 * from the given address, so two files on different hosts or roots get separately configured
 * strategies.
 */
public fun tfidfStrategy(
  address: FileAddress,
  queriedLanguages: LanguageSet,
): ContextCollectionStrategy<ProtocolPath> =
  tfidfStrategy(
    queriedLanguages,
    FleetLocalLanguageProvider,
    FleetFileSystemProvider.Select(address.hostId, address.path.root),
    FleetFileSystemProvider.Read(address.hostId, address.path.root),
    FleetLocalWorkspaceProvider(address.hostId),
    FleetLocalDocumentProvider(address.hostId),
  )
