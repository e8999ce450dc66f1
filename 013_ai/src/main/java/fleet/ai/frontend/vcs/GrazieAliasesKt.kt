/*
 * Names the string type that holds a generated git commit message.
 */
package fleet.ai.frontend.vcs

public typealias GrazieAiGitCommitMessage = String
