/*
 * Shares one AnimationData per id across all callers through static tables. acquire loads on a
 * cache miss and raises the id's count; release lowers it and drops both entries once it reaches
 * zero.
 */
package unnamed;

import java.util.Hashtable;

// reference-counted cache of loaded animations, keyed by id
final class ResourceCache {
 private static Hashtable cache = new Hashtable();
 private static Hashtable refCounts = new Hashtable();
 private static Hashtable scratch = new Hashtable();

 static final AnimationData acquire(String id, String pathPrefix) {
   AnimationData result = null;

   if (cache.containsKey(id)) {
     result = (AnimationData)cache.get(id);
   } else {
     // pathPrefix is only used on a miss; a cached id ignores it.
     result = AnimationData.load(id, pathPrefix);
     cache.put(id, result);
   }

   // The count rises on every acquire, including cache hits, so each acquire needs a matching
   // release.
   Integer count = (Integer)refCounts.get(id);

   if (count == null) {
     count = new Integer(1);
   } else {
     count = new Integer(count.intValue() + 1);
   }

   refCounts.put(id, count);

   return result;
 }

 static final void release(String id) {
   if (id == null) {
     return;
   }
   Integer count = (Integer)refCounts.get(id);

   // Releasing an id that was never acquired, or that is already fully released, does nothing, so
   // the count never goes below zero.
   if (count == null) {
     return;
   }

   count = new Integer(count.intValue() - 1);

   if (count.intValue() == 0) {
     refCounts.remove(id);
     cache.remove(id);
   } else {
     refCounts.put(id, count);
   }

   scratch.clear();
   scratch = null;
   scratch = new Hashtable();
 }
}
