// Stand-in for the com.jalnotra gesture library (outside code): the view configuration a
// BaseTouchView is built with. No caller reads a setting from it, so it holds none.
package com.jalnotra.core;

public class ViewConfig
{
}
