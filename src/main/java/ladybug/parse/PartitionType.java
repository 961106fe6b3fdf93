package ladybug.parse;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The type of the blocks of a partition "P part T". Each block is a set of T, and together the
 * blocks partition T. The partition is recorded by a silent function variable P from a tag type
 * to T: P is injective and onto, and a block with tag i is the image of {i} under P. The tag
 * type is a given type named P whose elements are named after the blocks, in the order the
 * blocks were declared.
 */
public class PartitionType extends SetType
{
  private Variable partFunc;
  private GivenType base;
  private GivenType tagType;
  /** The blocks; a block's tag is its index. A null entry is a block not copied (yet). */
  private Vector blocks;
  /** The copy of this partition made for each schema, by copyForSchema. */
  private Hashtable copies;
  /** The primed partition, once prime() has built it. */
  private PartitionType primedType;

  /**
   * Creates the partition of base whose function is partFunc, and gives partFunc its type: an
   * injective, onto relation from the tag type to base, marked as this partition's function.
   */
  public PartitionType(Variable partFunc, GivenType base)
  {
    this(partFunc, base, new GivenType(partFunc.getName()));
    tagType.allowMore(false);
  }

  private PartitionType(Variable pf, GivenType baseType, GivenType tags)
  {
    super(baseType);
    partFunc = pf;
    base = baseType;
    tagType = tags;
    blocks = new Vector();
    copies = new Hashtable();
    primedType = null;
    RelationType rt = new RelationType(tagType, base, false, true, false, true, false);
    rt.setPartitioning(this);
    pf.assignType(rt);
  }

  /** Records each variable given this type as the next block, and names its tag after it. */
  void varUsesType(Variable v) throws VarConflict
  {
    if (blocks.contains(v))
      return;
    blocks.addElement(v);
    tagType.setElementName(blocks.size() - 1, v.getName());
  }

  /**
   * Called once all the constant blocks of this type are declared: with constant blocks the
   * partition cannot change, so its function becomes a constant too.
   */
  public void completedType()
  {
    partFunc.makeConst();
  }

  /** Returns the tag of a block, or null if v is not a block of this partition. */
  public Integer getTagValue(Variable v)
  {
    int i = blocks.indexOf(v);
    return (i < 0 ? null : new Integer(i));
  }

  /** The function variable of the partition. */
  public Variable partFunction()
  {
    return partFunc;
  }

  /** The type of the tags, the domain of the partition function. */
  public ScalarType partitionType()
  {
    return tagType;
  }

  public boolean isPartition()
  {
    return true;
  }

  /** Prints like the declaration: "P part T". */
  public String toString()
  {
    return new StringBuffer(partFunc.getName()).append(" part ").append(base.toString())
      .toString();
  }

  /**
   * Builds the primed partition on the primed function: each block that can change is primed
   * and gets the new partition type, with its old tag. Blocks that cannot be primed stay as
   * they are.
   */
  public void prime(Variable primedPartFunc)
  {
    PartitionType pt = new PartitionType(primedPartFunc, base, tagType);
    primedType = pt;
    for (int i = 0; i < blocks.size(); i++) {
      Variable b = (Variable) blocks.elementAt(i);
      Variable bp = (b == null ? null : b.prime());
      pt.blocks.addElement(bp);
      if (bp != b)
        bp.assignType(pt);
    }
  }

  /**
   * Builds the copy of the partition for schema s on the copied function. Blocks already copied
   * into s get the new partition type, with their old tags; blocks copied later get it through
   * copyBlock.
   */
  public void copyForSchema(Variable copy, Schema s)
  {
    PartitionType pt = new PartitionType(copy, base, tagType);
    copies.put(s, pt);
    for (int i = 0; i < blocks.size(); i++) {
      Variable b = (Variable) blocks.elementAt(i);
      Variable bc = (b == null ? null : s.findVar(b));
      pt.blocks.addElement(bc);
      if (bc != null && bc != b)
        bc.assignType(pt);
    }
  }

  /**
   * Variable.copyForSchema gives the copy of a block no type. This gives it the type of the
   * partition copied into schema s, with the tag of the block it copies, and does nothing when
   * the partition function has not been copied into s. If that partition is already primed, the
   * copy is primed onto it as well.
   */
  void copyBlock(Variable copy, Schema s)
  {
    PartitionType pt = (PartitionType) copies.get(s);
    int i = blocks.indexOf(copy.originallyDefinedAs());
    if (pt == null || i < 0)
      return;
    pt.blocks.setElementAt(copy, i);
    copy.assignType(pt);
    if (pt.primedType != null) {
      Variable cp = copy.prime();
      pt.primedType.blocks.setElementAt(cp, i);
      if (cp != copy)
        cp.assignType(pt.primedType);
    }
  }
}
