// Stand-in for an unknown library base class core.BaseComponent (not served): the base that
// messaging.MessageContext extends; none of its members is called.
package core;

public abstract class BaseComponent {
}
