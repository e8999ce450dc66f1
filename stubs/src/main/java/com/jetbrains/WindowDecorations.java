// Stand-in for the JetBrains Runtime API's custom window decorations (com.jetbrains.WindowDecorations).
package com.jetbrains;

import java.awt.Frame;

public interface WindowDecorations {
  CustomTitleBar createCustomTitleBar();

  void setCustomTitleBar(Frame frame, CustomTitleBar titleBar);

  interface CustomTitleBar {
    float getHeight();

    void setHeight(float height);

    void putProperty(String key, Object value);

    float getLeftInset();

    float getRightInset();

    /** For the mouse event being handled: true gives it to the window's content, false to the title bar. */
    void forceHitTest(boolean client);
  }
}
