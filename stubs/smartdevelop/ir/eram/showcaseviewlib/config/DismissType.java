// Stand-in for smartdevelop.ir.eram.showcaseviewlib.config.DismissType (showcaseview 1.4.1, not
// served by the registry): anywhere = a tap anywhere on the guide closes it.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    anywhere
}
