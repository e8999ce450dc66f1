package fleet.plugins.javacript.workspace.unitTesting

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.exists
import fleet.api.readFile
import fleet.common.topology.Filesystem
import fleet.plugins.javascript.common.unquoteAndUnescapeString

/**
 * Recovers the enclosing describe names of a test by scanning the source text; returns an empty
 * list whenever the host filesystem, file or its contents can't be read.
 */
internal suspend fun findParentTestSuites(filePath: String, fullTestName: String, shortTestName: String, workingDir: FileAddress, os: Os?): List<String> {
  val fsHub = Filesystem.lookup(workingDir.hostId)
  val fs = fsHub?.fs ?: return emptyList()
  // Falls back to the local OS for path syntax when none is given.
  val fileAddress = FileAddress(workingDir.hostId, ProtocolPath.of(filePath, os ?: Os.local()))
  val path = fileAddress.path
  if(!fs.exists(path)) {
    return emptyList()
  }
  val fileContentResult = fs.readFile(path)
  if(fileContentResult !is RpcResult.Success)
  {
    return emptyList()
  }
  val fileContentBytes = fileContentResult.value ?: return emptyList()
  val fileContentString = fileContentBytes.decodeToString()
  // we find an occurrence of the short test name, then find the last occurrence of a '{' before that. after that search backwards for `describe`
  // followed by a quoted string
  var startIndex = 0
  // Stays empty unless a candidate chain reproduces fullTestName exactly.
  var result: List<String> = emptyList()
  while(true) {
    startIndex = fileContentString.indexOf(shortTestName, startIndex)
    if(startIndex < 0) break // found nothing
    // backwards search the first open curly brace of the clause
    var openClauseIndex = fileContentString.lastIndexOf('{', startIndex, false)
    // now search backwards for `describe`, its next string between single or double quotes until no more parents are found
    var currentTestSuiteParts: MutableList<String>
    currentTestSuiteParts = mutableListOf()
    do {
      // Each pass walks outward: the search restarts before the previous describe's enclosing
      // brace, so nested suites are found innermost first.
      val describeIndex = fileContentString.lastIndexOf("describe", openClauseIndex)
      openClauseIndex = fileContentString.lastIndexOf('{', describeIndex)
      // Checked after the brace lookup; a negative describeIndex ends this candidate's chain.
      if(describeIndex < 0) break
      // find the first quote character beginning the next string
      var nextStringStartIndex = fileContentString.indexOfAny(charArrayOf('\'', '"'), startIndex = describeIndex)
      if(nextStringStartIndex < 0) break
      // find the next quote that matches the start one
      val nextStringEndIndex = fileContentString.indexOf(fileContentString[nextStringStartIndex], startIndex = nextStringStartIndex + 1)
      if(nextStringEndIndex < 0) break
      // unquote and unescape the string literal
      val unquotedString = unquoteAndUnescapeString(fileContentString.substring(nextStringStartIndex, nextStringEndIndex + 1))
      // keep only suite names that appear in the full test name
      if(unquotedString in fullTestName) {
        currentTestSuiteParts.add(unquotedString)
      }
    } while(true)
    // verify that the test suite path we found is the correct one
    if((currentTestSuiteParts.reversed() + shortTestName).joinToString(" ") == fullTestName) {
      result = currentTestSuiteParts.reversed()
      break
    }
    // otherwise move onto the next match for the shortTestName search string
    startIndex += 1
  }
  return result
}
