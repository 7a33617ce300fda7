#!/bin/bash
# Stands in for a LAN of two machines: network namespaces welveza-a (10.213.0.1) and
# welveza-b (10.213.0.2) joined by a veth pair in 10.213.0.0/24. Needs root and iproute2.
# Usage: bash stubs/lan.sh a|b COMMAND...   runs COMMAND in that machine
#        bash stubs/lan.sh down             removes both
# Java started inside broadcasts to 10.213.0.255 (system property welveza.broadcast).
set -e
NET=10.213.0
if [ "$1" = down ]; then
   ip netns del welveza-a 2>/dev/null || true
   ip netns del welveza-b 2>/dev/null || true
   exit 0
fi
case "$1" in a|b) ;; *) echo "usage: bash $0 a|b COMMAND... | down" >&2; exit 2;; esac
(
flock 9
if ! ip netns exec welveza-b ip -4 addr show welveza-b 2>/dev/null | grep -q "$NET.2/24"; then
   ip netns del welveza-a 2>/dev/null || true
   ip netns del welveza-b 2>/dev/null || true
   ip netns add welveza-a
   ip netns add welveza-b
   ip link add welveza-a netns welveza-a type veth peer name welveza-b netns welveza-b
   for n in a b; do
      [ $n = a ] && ip=$NET.1 || ip=$NET.2
      ip -n welveza-$n addr add $ip/24 brd + dev welveza-$n
      ip -n welveza-$n link set lo up
      ip -n welveza-$n link set welveza-$n up
   done
fi
) 9>/tmp/welveza-lan.lock
ns=welveza-$1
shift
export WELVEZA_BROADCAST=$NET.255
export JAVA_TOOL_OPTIONS="-Dwelveza.broadcast=$WELVEZA_BROADCAST${JAVA_TOOL_OPTIONS:+ $JAVA_TOOL_OPTIONS}"
exec ip netns exec $ns "$@"
