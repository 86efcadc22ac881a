/*
 * Holds a name and two Bounds values set once at construction; toString yields the name.
 */
package unnamed;

public class NamedPair {
  private String name;
  private Bounds first;
  private Bounds second;

  public NamedPair(String name, Bounds first, Bounds second) {
    this.name = name;
    this.first = first;
    this.second = second;
  }

  public Bounds getFirst() {
    return first;
  }

  public Bounds getSecond() {
    return second;
  }

  public String toString() {
    return name;
  }
}
