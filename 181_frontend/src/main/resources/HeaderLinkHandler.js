/*
 * Links to headers inside the preview page ("#some-header"). The page has a <base> of its own, so the browser would
 * load the link as a new page; instead the header it names is scrolled to. A header is named by its id or by its text
 * in the form of header anchors: lower case, punctuation dropped, spaces turned into "-".
 */
(function () {
  function anchorOf(text) {
    return text.trim().toLowerCase().replace(/[^\p{L}\p{N}\s_-]/gu, "").replace(/\s/g, "-");
  }

  function findHeader(name) {
    const byId = document.getElementById(name) || document.getElementsByName(name)[0];
    if (byId) {
      return byId;
    }
    const anchor = anchorOf(name);
    for (const header of document.querySelectorAll("#main-content h1, #main-content h2, #main-content h3, #main-content h4, #main-content h5, #main-content h6")) {
      if (anchorOf(header.textContent) === anchor) {
        return header;
      }
    }
    return null;
  }

  document.addEventListener("click", function (event) {
    const link = event.target.closest && event.target.closest("a[href]");
    if (!link) {
      return;
    }
    const href = link.getAttribute("href");
    if (!href.startsWith("#")) {
      return;
    }
    event.preventDefault();
    const header = findHeader(decodeURIComponent(href.substring(1)));
    if (header) {
      header.scrollIntoView({ block: "start" });
    }
  });
})();
