/*
 * Empty package-private class with no fields, methods or behaviour.
 */
package lotus.notes.addins.changeman;

class PlanXmlHandler$1 {}
