/*
 * The overlay scrollbars of the preview page, in their plainest form: OverlayScrollbarsGlobal.OverlayScrollbars(target,
 * options) makes the target element (an element, or { target: element }) a scroll host whose scrollbars
 * OverlayScrollbars.css draws over its content.
 */
var OverlayScrollbarsGlobal = (function () {
  function OverlayScrollbars(target, options) {
    var element = target instanceof Element ? target : target.target;
    element.classList.add("os-host");
  }

  return { OverlayScrollbars: OverlayScrollbars };
})();
