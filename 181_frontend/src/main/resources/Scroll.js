/*
 * The scroll manager of the preview page. window.obtainScrollManager() gives the manager (null while the page has no
 * position attribute name); its scrollToOffset(offset) brings the element rendered from that offset of the markdown
 * source to the top of the preview. Rendered elements carry their source range "start..end" in the attribute that the
 * page's meta "markdown-position-attribute-name" names.
 */
(function () {
  let manager = null;

  function createScrollManager() {
    const meta = document.querySelector('meta[name="markdown-position-attribute-name"]');
    const attribute = meta && meta.getAttribute("content");
    if (!attribute) {
      return null;
    }
    return {
      scrollToOffset(offset) {
        // In document order the starts do not decrease, so the last element that starts at or before the offset is
        // the innermost one rendered from it, or else the nearest one before it.
        let target = null;
        for (const element of document.querySelectorAll("#main-content [" + attribute + "]")) {
          const start = parseInt(element.getAttribute(attribute).split("..")[0], 10);
          if (start > offset) {
            break;
          }
          target = element;
        }
        if (target) {
          target.scrollIntoView({ block: "start" });
        }
      }
    };
  }

  window["obtainScrollManager"] = function () {
    if (!manager) {
      manager = createScrollManager();
    }
    return manager;
  };
})();
