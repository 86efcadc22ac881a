package unnamed;

/**
 * Four slot pairs: A/E, B/F, C/G and D/H. The first add fills the first slot, the second fills its
 * partner, and a third is rejected with false.
 */
public class RecordSlots {
  private DateInputHelper slotA;
  private DateInputHelper slotB;
  private DateInputHelper slotC;
  private DateInputHelper slotD;
  private DateInputHelper slotE;
  private DateInputHelper slotF;
  private DateInputHelper slotG;
  private DateInputHelper slotH;
  
  /**
   * Complete when A and E are both set, or when B, C, F and G are all set. D and H never count.
   */
  public boolean isComplete() {
    return ((slotA != null) && (slotE != null))
      || ((slotC != null) && (slotG != null)
          && (slotB != null) && (slotF != null));
  }

  public boolean addFirstA(final DateInputHelper record) {
    boolean retVal = true;
    if (slotA == null) {
      slotA = record;
    } else if (slotE == null) {
      slotE = record;
    } else {
      retVal = false;
    }
    return retVal;
  }

  public boolean addFirstB(final DateInputHelper record) {
    boolean retVal = true;
    if (slotB == null) {
      slotB = record;
    } else if (slotF == null) {
      slotF = record;
    } else {
      retVal = false;
    }
    return retVal;
  }

  public boolean addFirstC(final DateInputHelper record) {
    boolean retVal = true;
    if (slotC == null) {
      slotC = record;
    } else if (slotG == null) {
      slotG = record;
    } else {
      retVal = false;
    }
    return retVal;
  }

  public boolean addFirstD(final DateInputHelper record) {
    boolean retVal = true;
    if (slotD == null) {
      slotD = record;
    } else if (slotH == null) {
      slotH = record;
    } else {
      retVal = false;
    }
    return retVal;
  }

  /**
   * This overload takes arguments and is separate from Object.notifyAll(). A to D receive first, E
   * to H receive second, and empty slots are skipped.
   */
  public void notifyAll(final Bounds first, final Bounds second) {
    if (slotA != null) {
      slotA.fill(first);
    }
    if (slotB != null) {
      slotB.fill(first);
    }
    if (slotC != null) {
      slotC.fill(first);
    }
    if (slotD != null) {
      slotD.fill(first);
    }
    if (slotE != null) {
      slotE.fill(second);
    }
    if (slotF != null) {
      slotF.fill(second);
    }
    if (slotG != null) {
      slotG.fill(second);
    }
    if (slotH != null) {
      slotH.fill(second);
    }
  }
}
