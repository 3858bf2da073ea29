/*
 * Keeps documents whose "_rev" strings parse into per-replica counters (LevelMap.levels), which
 * decide whether an incoming write supersedes the stored one. putDocument checks the write with
 * evaluateWrite, then stamps the document with a new sequence number, an advanced revision for
 * local writes, and its source before storing it. deleteDocument stores a "_deleted" tombstone the
 * same way. Subclasses provide storage and the sequence counters.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.raltaren.reldatasync.Document;

public abstract class RevisionStore {
	public final String replicaId;
	/**
	 * Changed only through setSequenceId, which refuses to move it backwards.
	 */
	public int sequenceId;
	public final String storeId;

	/**
	 * Creates a store; a random replica id is generated when none is given.
	 */
	public RevisionStore(String dbId, String replicaId) {
		this.sequenceId = 0;
		this.storeId = dbId;
		if (replicaId == null) {
			// A random UUID with its dashes removed, 32 hex characters.
			replicaId = UUID.randomUUID().toString().replace("-", "");
		}

		this.replicaId = replicaId;
	}

	public abstract Document getDocument(String docId, boolean includeDeleted);

	public abstract void storeDocument(Document doc);

	/**
	 * Only logs a warning; the write goes on without a "_rev".
	 */
	public static void requireRevision(Document doc, boolean incrementRev) {
		if (!incrementRev && !doc.containsKey("_rev")) {
			Logger.warn(StringUtil.concat("doc ", String.valueOf(doc.get("_id")), " must have _rev if incrementRev is false"));
		}

	}

    /*
     * Decides whether doc supersedes the stored version; the decision carries the base revision.
     */
	public final WriteDecision evaluateWrite(Document doc, boolean incrementRev) {
		String docId = (String)doc.get("_id");
		// Passing true compares against stored tombstones as well.
		Document doc1 = this.getDocument(docId, true);
		String rev1 = null;
		if (doc1 != null) {
			rev1 = (String)doc1.get("_rev");
		}

		boolean ret = true;
		String rev2 = (String)doc.get("_rev");
		// A local write without "_rev" uses the stored revision as its base.
		if (incrementRev && rev2 == null) {
			rev2 = rev1;
		}

		String newRev;
		if (!incrementRev) {
			newRev = rev2;
		} else {
			// This revision is only a candidate for the comparison, advanced at currentSequence()
			// + 1; putDocument advances the stored one again at the sequence it actually takes.
			LevelMap map2 = LevelMap.parse(rev2);
			int nextSeq = this.currentSequence() + 1;
			map2.advance(this.replicaId, nextSeq);
			newRev = map2.toString();
		}

		if (doc1 != null) {
			LevelMap map1 = LevelMap.parse(newRev);
			Map<String, Integer> revs1 = map1.levels;
			LevelMap map2 = LevelMap.parse(rev1);
			Map<String, Integer> revs2 = map2.levels;
			Set<String> allKeys = new HashSet(revs1.keySet());
			allKeys.addAll(revs2.keySet());
			boolean newAllGreaterOrEqual = true;
			boolean storedAllGreaterOrEqual = true;

			// A replica missing from one side counts as 0. For new {A:3,B:1} against stored {A:2},
			// only newAllGreaterOrEqual stays true, so cmp is 1 and the write is accepted.
			for(String key : allKeys) {
				Integer rev1i_i = revs1.get(key);
				int rev1i = rev1i_i == null ? 0 : rev1i_i;
				Integer rev2i_i = revs2.get(key);
				int rev2i = rev2i_i == null ? 0 : rev2i_i;
				if (rev1i < rev2i) {
					newAllGreaterOrEqual = false;
				}

				if (rev1i > rev2i) {
					storedAllGreaterOrEqual = false;
				}
			}

			int cmp;
			// Equal counters give 0, so writing an identical revision again is rejected.
			if (newAllGreaterOrEqual && storedAllGreaterOrEqual) {
				cmp = 0;
			} else if (newAllGreaterOrEqual) {
				cmp = 1;
			} else if (storedAllGreaterOrEqual) {
				cmp = -1;
			} else {
				cmp = Integer.MIN_VALUE;
			}

			// The two sides are concurrent: the higher top counter wins, so {A:5} beats {B:3}.
			// Equal tops fall back to comparing the serialized strings.
			if (cmp == Integer.MIN_VALUE) {
				int s1 = 0;

				for(Integer val : revs1.values()) {
					s1 = Math.max(s1, val);
				}

				int s2 = 0;

				for(Integer val : revs2.values()) {
					s2 = Math.max(s2, val);
				}

				if (s1 != s2) {
					cmp = Integer.compare(s1, s2);
				} else {
					cmp = Integer.signum(map1.toString().compareTo(map2.toString()));
				}
			}

			// With no stored document, ret stays true.
			ret = cmp > 0;
		}

		// The decision carries the base revision rev2, not the candidate.
		return new WriteDecision(ret, rev2);
	}

	/**
	 * Acts only on a live document. The tombstone drops "_source", takes a fresh sequence and
	 * advances this replica's entry in its revision.
	 */
	public final void deleteDocument(String docId) {
		Document doc = this.getDocument(docId, false);
		if (doc != null) {
			Document tombstone = new Document(doc);
			tombstone.put("_deleted", true);
			tombstone.remove("_source");
			int seq = this.nextSequence();
			tombstone.put("_seq", seq);
			String rev = (String)tombstone.get("_rev");
			LevelMap levelMap = LevelMap.parse(rev);
			levelMap.advance(this.replicaId, seq);
			tombstone.put("_rev", levelMap.toString());
			this.storeDocument(tombstone);
		}
	}

	/**
	 * Returns 1 when the document was stored and 0 when it was refused or lost the revision
	 * comparison.
	 */
	public final int putDocument(Document doc, boolean incrementRev, String source) {
		requireRevision(doc, incrementRev);
		if (incrementRev && source != null) {
			Logger.warn(StringUtil.concat("doc ", String.valueOf(doc.get("_id")), ": a local write cannot come from a peer, so source must be null when incrementRev is true"));
			return 0;
		} else {
			doc = new Document(doc);
			WriteDecision decision = this.evaluateWrite(doc, incrementRev);
			if (!decision.accepted) {
				return 0;
			} else {
				// Replaces "_rev" with the base revision, which is advanced below at the real
				// sequence.
				if (incrementRev) {
					doc.put("_rev", decision.rev);
				}

				// A sequence number is taken only after the write is accepted.
				int seq = this.nextSequence();
				if (incrementRev) {
					LevelMap levelMap = LevelMap.parse((String)doc.get("_rev"));
					levelMap.advance(this.replicaId, seq);
					doc.put("_rev", levelMap.toString());
				}

				doc.put("_seq", seq);
				// A local write clears any "_source" carried over; a peer write records which peer
				// it came from.
				if (source == null) {
					doc.remove("_source");
				} else {
					doc.put("_source", source);
				}

				this.storeDocument(doc);

				return 1;
			}
		}
	}

	/**
	 * Stores an empty document with a random dashed UUID as a local write; putDocument's result is
	 * not checked.
	 */
	public final String createDocument() {
		String docId = UUID.randomUUID().toString();
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("_id",docId );
		Document doc = new Document(map);
		this.putDocument(doc, true, null);
		return docId;
	}

	public abstract ChangesResult getChanges(int sinceSeq, int limit, String peer);

	public abstract int currentSequence();

	public abstract int nextSequence();

	public final void setSequenceId(int sequenceId) {
		if (sequenceId < this.sequenceId) {
			Logger.warnParts("Setting sequenceId backwards from ", this.sequenceId, " to ", sequenceId);
		} else {
			this.sequenceId = sequenceId;
		}
	}
}
